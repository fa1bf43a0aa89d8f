package cn.talvotor.shell.unicomcenter.activity;

public class CustomizableListActivity extends BaseFragmentActivity {
}
