/*
 * Keeps a rectangle as four public float edges and derives its size and center from them.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import java.io.Serializable;

public class Rect implements Serializable {

	public Rect() {
	}

	public float left, right, top, bottom;

	/**
	 * With left 10, right 30, top 5 and bottom 25, the width is 20, the height is 20 and the
	 * center is (20, 15).
	 */
	public float getHeight() {
		return bottom - top;
	}

	public float getWidth() {
		return right - left;
	}
	public float getCenterX (){
		return (right+left)/2;
	}
	public float getCenterY (){
		return (bottom+top)/2;
	}
	
	private static final long serialVersionUID = 1452859885803308576L;

}
