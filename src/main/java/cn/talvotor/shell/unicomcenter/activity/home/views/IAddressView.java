/*
 * Callbacks that hand an address list to the view or switch it to its empty state.
 */
package cn.talvotor.shell.unicomcenter.activity.home.views;

import cn.talvotor.shell.unicomcenter.activity.home.data.Address;

import java.util.List;

public interface IAddressView {
    void notifyListView(List<Address> list);

    void displayEmptyView();


}
