package cn.talvotor.shell.unicomcenter.common;

public class SktScanActivity extends android.app.Activity {
}
