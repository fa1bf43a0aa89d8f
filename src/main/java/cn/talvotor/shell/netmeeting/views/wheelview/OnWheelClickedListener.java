package cn.talvotor.shell.netmeeting.views.wheelview;

/**
 * The listener interface for receiving onWheelClicked events. The
 * class that is interested in processing a onWheelClicked event
 * implements this interface, and the object created with that
 * class is registered
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the item index
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
