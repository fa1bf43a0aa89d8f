/*
 * Represents an identifier that must be 40 bytes long and whose first three characters are a
 * numeric type code. newID creates one, while valueOf and the String constructor parse one.
 * Equality and hashing rest on the full string alone.
 */
package cn.talvotor.shell.unicomcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public final class ID implements Serializable {
	private static final long serialVersionUID = -7605201976360085170L;

	// 按类型编码位数补足三位的前缀
	private static final String[] PREFIX_SPACE = new String[] { null, "00", "0", "" };

	public static ID newID(int typeCode) {
		if (typeCode < 0 || typeCode > 999) {
			throw new IllegalArgumentException("typeCode=" + typeCode);
		}
		String keyPrefix = String.valueOf(typeCode);
		// Example: typeCode 7 gives "7" of length 1, prefix "00", so the id starts "007-". Three
		// digits, the dash and the 36-character UUID make the 40 the constructor requires.
		return new ID(PREFIX_SPACE[keyPrefix.length()] + keyPrefix + "-" + UUID.randomUUID().toString());
	}

	public static boolean isId(Object id) {
		boolean result = false;
		if (id != null) {
			if (id instanceof ID) {
				result = true;
			} else {
				try {
					// A non-numeric prefix makes Integer.valueOf throw NumberFormatException, a
					// subclass of IllegalArgumentException, so it is caught here too and the
					// result stays false.
					result = new ID(id.toString()) != null;
				} catch (IllegalArgumentException e) {
				}
			}
		}
		return result;
	}

	public static ID valueOf(Object id) {
		if (id == null)
			throw new IllegalArgumentException("id could't be null");
		return id instanceof ID ? (ID) id : new ID(id.toString());
	}

	/**
	 * 类型编码
	 */
	@SerializedName("_typeCode")
	private int _typeCode;

	@SerializedName("_id")
	private String _id;

	public ID() {

	}

	public ID(String id) {
		if (id == null) {
			throw new NullPointerException("Id的值不能为空。");
		} else {
			if (id.getBytes().length != 40) {
				throw new IllegalArgumentException("Id值的长度错误。[ id: " + id + ", length:" + id.length() + "]");
			}
		}
		this._typeCode = Integer.valueOf(id.substring(0, 3));
		this._id = id;
	}

	public int getTypeCode() {
		return this._typeCode;
	}

	public String toString() {
		return this._id;

	}

	public int hashCode() {
		return _id.hashCode();

	}

	public boolean equals(Object obj) {
		boolean result = false;
		if (obj == this) {
			result = true;
		} else {
			// A String equal to the full id counts as equal, so id.equals(id.toString()) is true.
			if (obj instanceof String) {
				result = _id.equals(obj);
			} else {
				if (!(obj instanceof ID)) {
					result = false;
				} else {
					ID id = (ID) obj;
					result = id._id.equals(_id);
				}
			}
		}
		return result;
	}
}
