/*
 * Shows a titled list dialog and passes each item tap to a callback with the dialog, the tapped
 * index and the item text. The list overload converts to an array and delegates to the array
 * version.
 */
package cn.talvotor.shell.unicomcenter.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class AlertDialogBuilder {
	
	public static void showAlterDialog(Context context,String titleStr,ArrayList<String> list,OnAlertDialogItemClickListener listener){
		showAlterDialog(context, titleStr, list.toArray(new String[list.size()]), listener);
	}
	
	public static void showAlterDialog(Context context,String titleStr,final CharSequence items[],final OnAlertDialogItemClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleStr);
		builder.setItems(items,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(listener!=null){
					// which indexes items, so the listener gets the same text that was shown. With
					// a null listener the tap only closes the dialog.
					listener.onItemClick(dialog, which, items[which]);
				}
			}
			
		}).show();
	}
	
    public interface OnAlertDialogItemClickListener{
    	public void onItemClick(DialogInterface dialog, int which,CharSequence item);
    }
	
}
