package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.adapter.oa.PhotoFolderAdapter;
import cn.talvotor.shell.unicomcenter.data.common.AlbumInfo;

import java.util.List;

/**
 * The photo albums as a list under the title bar. A tap on an album goes to the caller's item
 * listener (which closes the window); a tap outside closes it. The PhotoPopWindowListener hears
 * every close.
 */
public class PhotoPopupWindow extends FullScreenPopupWindow {

    public interface PhotoPopWindowListener {
        void onDismiss();
    }

    private final Context mContext;
    private final ListView mListView;

    public PhotoPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_photo_folder_layout, null);
        mListView = (ListView) view.findViewById(R.id.photo_folder_listview);
        setFullScreenContent(view);
    }

    public void setPhotoPopWindowListener(final PhotoPopWindowListener listener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void fillListView(List<AlbumInfo> albumInfoList, AdapterView.OnItemClickListener listener) {
        mListView.setAdapter(new PhotoFolderAdapter(mContext, albumInfoList));
        mListView.setOnItemClickListener(listener);
    }
}
