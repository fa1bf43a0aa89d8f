/*
 * A text field that cannot take keyboard focus. When it is editable and given options, clicking it
 * opens a multi-choice dialog of the option labels. Pressing the confirm button joins the checked
 * labels with commas and passes them to setValue; with nothing checked it shows a toast instead.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiOptionComponent extends TextComponent {

	private String[] optionArray;
	private boolean[] checkedArray;
	private ListView multiOptionLV;

	public MultiOptionComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly,
			Boolean required) {
		// Sets no click handler, so this form only shows text set by code.
		super(context, entityName, fieldName, displayLabel, readonly, required);
	}

	public MultiOptionComponent(final Context context, String entityName,
			String fieldName, String displayLabel, final List<Option> optionItems,
			Boolean readonly, Boolean required) {
		this(context, entityName, fieldName, displayLabel, readonly, required);
		// 禁止弹出键盘
		_fieldInput.setFocusable(false);
		if (!readonly) {
			_fieldInput.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showOptionItemsDialog(context, optionItems);
				}
			});
		}
	}

	/**
	 * 显示多选字段可选项进行选择
	 * @param context
	 * @param optionItems
	 */
	private void showOptionItemsDialog(final Context context, final List<Option> optionItems) {
		// An empty list shows one placeholder entry; a null list throws here.
		if (optionItems.size() <= 0) {
			optionArray = new String[] { "--没有可选项--" };
			checkedArray = new boolean[] { false };
		} else {
			List<String> optionList = new ArrayList<String>();
			int count = 0 ;
			// All boxes start unchecked each time the dialog opens, so an earlier choice is not
			// shown again.
			checkedArray = new boolean[optionItems.size()];
			for (Option op : optionItems) {
				optionList.add(op.getLabel());
				checkedArray[count] = false;
				count ++ ;
			}
			optionArray = optionList.toArray(new String[0]);
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle("请选择：")
		.setMultiChoiceItems(optionArray,checkedArray,
				new DialogInterface.OnMultiChoiceClickListener() {
					// Per-item clicks are ignored; the dialog's ListView keeps the checked state
					// read on confirm.
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {

					}
				})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String selectedItems = "";
								for(int i=0;i<optionArray.length;i++){
									// multiOptionLV is assigned after create and before show, so
									// it is set by the time this button is pressed. Example: with
									// options A, B and C, checking A and C builds "A,C,", and the
									// trailing comma is cut to give "A,C".
									if(multiOptionLV.getCheckedItemPositions().get(i)){
										selectedItems = selectedItems+multiOptionLV.getAdapter().getItem(i)+",";
									}
								}
								// With no options, checking the placeholder still leads to the
								// toast.
								if(optionItems.size()>0 && selectedItems.length()>0){
									setValue(selectedItems.length()>0?selectedItems.substring(0,selectedItems.length()-1):selectedItems);
								}else{
									DialogUtil.showToast(context, "您未选择任何选项");
								}
							}
						}).setNegativeButton("取消", null)
		.create();
		multiOptionLV = dialog.getListView();
		dialog.show();
	}

}
