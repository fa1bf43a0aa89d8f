/*
 * Pair of no-argument hooks signalling the start and end of progress.
 */
package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

public interface OkHttpProgressListener {
	void startProgress();
	void endProgress();
}
