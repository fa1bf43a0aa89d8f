/*
 * Declares one factory method that builds and returns a ViewGroup for an edit section.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.view.ViewGroup;

public interface EditListSectionCreator {

	ViewGroup createEditSection();
}
