package cn.talvotor.shell.netmeeting.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs a system command (e.g. chmod on a downloaded file) and gives back what it printed.
 */
public class PermissionSettingUtil {

	/** The command's output, or "" when it could not run. */
	public static String exec(String[] args) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Process process = null;
		try {
			process = new ProcessBuilder(args).redirectErrorStream(true).start();
			InputStream in = process.getInputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			process.waitFor();
		} catch (Exception e) {
			return "";
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return new String(out.toByteArray());
	}
}
