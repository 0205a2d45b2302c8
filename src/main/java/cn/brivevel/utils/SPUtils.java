/*
 * Wraps the app's default SharedPreferences in a lazily created singleton. putValue and getValue
 * pick the typed accessor from the simple class name of the value or default, and accept only
 * String, Integer, Boolean, Float and Long. The deprecated helpers store Serializable objects and
 * Bitmaps as Base64 strings through putValue and read them back with getString.
 */
package cn.brivevel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 操作SP文件
 */

public final class SPUtils {
    /**
     * Private, so instances come only from getInstance; this is where the static preferences are
     * set.
     */
    private SPUtils(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }




    private static volatile SPUtils instance;
    /**
     * Static and assigned once, from the context given on the first getInstance call; contexts
     * passed later are ignored.
     */
    private static SharedPreferences sp;

    /**
     * Synchronized, so the null check and the creation happen together and only one instance is
     * built across threads.
     */
    public static synchronized SPUtils getInstance(Context context) {
        if (instance == null) instance = new SPUtils(context);
        return instance;
    }

    /**
     * 存入数据
     *
     * @param key
     * @param value
     */
    public SPUtils putValue(@NonNull String key, @NonNull Object value) {
    		// An int 5 autoboxes to Integer and goes to putInt, while a Double such as 5.0 falls
    		// to default and throws.
    		String name = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = sp.edit();
        switch (name) {
            case "String":
                editor.putString(key, (String) value);
                break;
            case "Integer":
                editor.putInt(key, (Integer) value);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) value);
                break;
            case "Float":
                editor.putFloat(key, (Float) value);
                break;
            case "Long":
                editor.putLong(key, (Long) value);
                break;
            default:
                throw new IllegalArgumentException("Unsupported Data Types.");
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value; returning this lets calls be chained.
        editor.apply();

        return this;
    }

    /**
     * 删除指定某条数据
     *
     * @param key
     */
    public SPUtils remove(@NonNull String key) {
        sp.edit().remove(key).apply();
        return this;
    }

    /**
     * 获取数据
     *
     * @param key
     * @param defValue
     * @param <T>      default Types
     * @return
     */
    @SuppressWarnings({"unchecked"})
    public <T> T getValue(@NonNull String key, @NonNull T defValue) {
    		// The default's class picks the getter, so it must match the stored type: a key saved
    		// as Long and read with default 0 (an Integer) makes getInt throw ClassCastException.
    		String name = defValue.getClass().getSimpleName();
        Object obj;
        switch (name) {
            case "String":
                obj = sp.getString(key, (String) defValue);
                break;
            case "Integer":
                obj = sp.getInt(key, (Integer) defValue);
                break;
            case "Boolean":
                obj = sp.getBoolean(key, (Boolean) defValue);
                break;
            case "Float":
                obj = sp.getFloat(key, (Float) defValue);
                break;
            case "Long":
                obj = sp.getLong(key, (Long) defValue);
                break;
            default:
                throw new IllegalArgumentException("Unsupported Data Types.");
        }
        // obj came from the getter chosen by defValue's class, so it has the same runtime type as
        // T's default.
        return (T) obj;
    }


    /**
     * 保存 Object
     *
     * @param key
     * @param object
     */

    @Deprecated
    public void putObject(String key, Object object) {
    		// Uses Java serialization plus Base64, so the object must be Serializable. A failed
    		// write is only printed, and nothing is stored. A null object removes the key.
    		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
        if(object != null){
	        try {
	            ObjectOutputStream oos = new ObjectOutputStream(baos);
	            oos.writeObject(object);
	        } catch (IOException e) {
	            e.printStackTrace();
	            return;
	        }
	        // Base64.DEFAULT inserts line breaks, which the DEFAULT decode accepts.
	        String myInfo = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
	        this.putValue(key, myInfo);
        } else {
    	    	this.remove(key);
        }
    }
    
    /**
     * 保存 Bitmap
     *
     * @param key
     * @param bitmap
     */

    @Deprecated
    public void putBitmapObject(String key, Bitmap bitmap) {
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if(bitmap != null){
        		// JPEG at quality 100 still loses any transparency and is lossy.
        		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 压缩位图
        		String imageBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));// 转换为字符串保存
	        this.putValue(key, imageBase64);
        } else {
    	    	this.remove(key);
        }
    }

    /**
     * 读取 Bitmap
     *
     * @param key
     * @return
     */
    @Deprecated
    public Bitmap getBitmapObject(String key) {
    		Bitmap bitmap = null;
    		// A null default tells a missing key apart, and the method then returns null.
    		String imageBase64 = sp.getString(key, null);

    		if (imageBase64 != null) {
			byte[] base64Bytes = Base64.decode(imageBase64.getBytes(), Base64.DEFAULT);
			// createFromStream decodes the stored JPEG bytes, and the result is cast to
			// BitmapDrawable to get the Bitmap.
			Drawable draw = Drawable.createFromStream(new ByteArrayInputStream(base64Bytes), "src");
			BitmapDrawable bd = (BitmapDrawable) draw;
			bitmap = bd.getBitmap();
		}
    		return bitmap;
    }
    
    /**
     * 读取 Object
     *
     * @param key
     * @return
     */
    @Deprecated
    public Object getObject(String key) {
    		// Returns null when the key is missing or when reading back fails.
    		Object o = null;
    		String productBase64 = sp.getString(key, null);

		//读取字节
		if (productBase64 != null) {
			// Decodes the Base64 text written by putObject back into serialized bytes.
			byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
			//封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				//再次封装
				ObjectInputStream bis = new ObjectInputStream(bais);
				//读取对象
				o =  bis.readObject();
			} catch (Exception e) {
				// Any failure, including a stored class that no longer matches its current
				// definition, is only printed, and null is returned.
				e.printStackTrace();
			}
		}
		return o;
    }
    
}
