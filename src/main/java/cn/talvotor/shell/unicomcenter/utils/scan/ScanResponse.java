/*
 * Callback for a scan result: the decoded text or failure.
 */
package cn.talvotor.shell.unicomcenter.utils.scan;

public interface ScanResponse {
    void onScanSuccess(String text);

    void onScanFail();
}
