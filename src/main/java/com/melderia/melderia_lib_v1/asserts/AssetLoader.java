/*
 * Reads files bundled in the app's assets and returns them as raw bytes, text, a Bitmap or a
 * Drawable. Four methods open the asset through the AssetManager of AppMainForMelderia.getApp(),
 * so that app object must be set up before they run. readAssetFileToString uses the Context it is
 * given instead. Failures are absorbed, so callers get null or an empty string rather than an
 * exception.
 */
package com.melderia.melderia_lib_v1.asserts;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers that read files from the app's assets through AppMainForMelderia.getApp().
 */
public class AssetLoader {
	/**
	 * 从资产里读取文件数据 -返回byte[]
	 * @param URL 资产里文件的相对路径
	 * @return
	 */
	public static byte[]loadFileBytes(String URL){
		// A null or empty path returns null without touching the asset manager, and any exception
		// while opening or reading also yields null.
		if(URL == null || URL.length() < 1)
			return null;

		try {
			AssetManager am = AppMainForMelderia.getApp().getAssets();
			InputStream is = am.open(URL);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			// The stream is copied in 4096-byte chunks until read returns -1, so the whole file is
			// held in memory.
			byte[] buffer = new byte[4096];
			while (true) {
				int i_read = is.read(buffer);
				if (-1 == i_read) {
					break;
				}
				bo.write(buffer, 0, i_read);
			}
			is.close();
			byte[]bytes = bo.toByteArray();
			return bytes;
		} catch (Exception e) {
			return null;
		}

	}
	/**
	 * 从资产里读取文件数据 -返回字符串
	 * @param URL 资产里文件的相对路径
	 * @return
	 */
	public static String loadFileString(String URL){
		// Unlike loadFileBytes, a bad path or any failure yields an empty string, not null.
		if(URL == null || URL.length() < 1)
			return "";
		try {
			AssetManager am = AppMainForMelderia.getApp().getAssets();
			InputStream is = am.open(URL);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (true) {
				int i_read = is.read(buffer);
				if (-1 == i_read) {
					break;
				}
				bo.write(buffer, 0, i_read);
			}
			is.close();
			// toString() decodes the collected bytes with the platform default charset.
			return bo.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 *
	 * @param url 资产里文件的相对路径
	 * @return 返回图片Bitmap
	 */
	public static Bitmap loadImageFile(String url) {
		if(url == null || url.length() < 1)
			return null;

		Bitmap image = null;
		AssetManager mngr = AppMainForMelderia.getApp().getAssets();
		InputStream in = null;
		try {
			in = mngr.open(url);
			// decodeStream returns null for data it cannot decode, so a non-image asset gives
			// null; only IOException is caught here.
			image = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 从Asserts文件中加载图片
	 * @param url 资产里文件的相对路径
	 * @return 返回Drawable
	 */
	public static Drawable loadImageFromAsserts(String url) {
		if(url == null || url.length() < 1)
			return null;

		Drawable d = null;
		try {
			AssetManager am = AppMainForMelderia.getApp().getAssets();
			InputStream is = am.open(url);
			d = Drawable.createFromStream(is, null);
			is.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return d;
	}
	/**
	 * 从资产里读取文件数据
	 * @param context
	 * @param fileName
	 * @return 返回字符串
	 */
	public static String readAssetFileToString(Context context, String fileName){
		String data = null;

		try {
			InputStream is = context.getAssets().open(fileName);
			// The buffer is sized from available() and filled by a single read call, then decoded
			// with the default charset; data stays null on IOException.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			data = new String(buffer);
		} catch (IOException e) {
		}

		return data;
	}
}
