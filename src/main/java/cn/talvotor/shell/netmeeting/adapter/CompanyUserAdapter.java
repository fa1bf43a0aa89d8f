package cn.talvotor.shell.netmeeting.adapter;

import android.widget.BaseAdapter;
public abstract class CompanyUserAdapter extends BaseAdapter {
}
