package cn.talvotor.shell.unicomcenter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu dialog of text items, as shown on a long press of a message. Items are listed in the
 * order added; a tap on one closes the dialog and then runs that item's listener.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Run when its item is tapped.
     */
    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final List<String> mItemTitles = new ArrayList<String>();
    private final List<onSeparateItemClickListener> mItemListeners = new ArrayList<onSeparateItemClickListener>();
    private ArrayAdapter<String> mAdapter;

    public CustomAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(getContext());
        mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mItemTitles);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                onSeparateItemClickListener listener = mItemListeners.get(position);
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        setContentView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addItem(String itemTitle, onSeparateItemClickListener listener) {
        mItemTitles.add(itemTitle);
        mItemListeners.add(listener);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
