/*
 * Turns an object into one line of Base64 text through Java serialization, and back. Both
 * directions catch every failure and return "" or null instead of throwing.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与文本互转（Java 序列化再 Base64）；文本为空或无法还原时返回 null。
 */
public class SerializeUtils {

    /**
     * The object graph must be Serializable; otherwise writeObject throws and the result is "".
     */
    public static String serialize(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();
            // NO_WRAP gives a single line with no breaks, and the DEFAULT decode below accepts it.
            return android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Object deSerialization(String text) {
        // Empty or null text returns null without trying to decode.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] bytes = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            // A null result can mean either a stored null or text that failed to decode or
            // deserialize.
            return null;
        }
    }
}
