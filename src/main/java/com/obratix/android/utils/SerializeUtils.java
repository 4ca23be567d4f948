/*
 * Converts Serializable objects to text and back with Java serialization. serialize maps each
 * serialized byte to one character with ISO-8859-1 and then URL-encodes the result as UTF-8.
 * deserialize undoes these steps in reverse order. Null or empty input, and any failure, give
 * null.
 */
package com.obratix.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializeUtils {	
	@SuppressWarnings("unchecked")
    public static <T> T deserialize(final String data) {
		if (data == null || data.length()<1) {
			return null;
		}
		
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
        T t = null;
        
        try {
        	String decodeData = URLDecoder.decode(data,"UTF-8");
        	// ISO-8859-1 turns each character in the 0–255 range back into the one byte it came
        	// from; any other charset would change bytes above 127 and break the stream.
        	bais = new ByteArrayInputStream(decodeData.getBytes("ISO-8859-1"));
        	ois = new ObjectInputStream(bais);
        	// The cast is unchecked, so a mismatched T shows up as a ClassCastException at the
        	// caller rather than here.
        	t = (T) ois.readObject();
        } catch (Throwable e) {
			
        } finally {
            closeQuietly(bais);
            closeQuietly(ois);
        }

        return t;
    }


	
	public static <T> String serialize(T t) {
		if (t == null) {
			return null;
		}
		
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		String data = null;
		
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(t);
			// Example: the serialization header bytes 0xAC 0xED become the characters U+00AC and
			// U+00ED, which URL-encode as "%C2%AC%C3%AD".
			data = baos.toString("ISO-8859-1");
			data = URLEncoder.encode(data,"UTF-8");
			return data;
		} catch (Throwable e) {
			
		} finally {
			closeQuietly(baos);
			closeQuietly(oos);
		}
		
		return data;
	}

	/**
	 * Same behaviour as FileUtils.closeQuietly, except that it swallows any Throwable, not only
	 * IOException.
	 */
	public static void closeQuietly(Object closeable) {
        if (closeable == null)
            return;
        
        try {
            if (closeable instanceof InputStream) {
                ((InputStream) closeable).close();
            } else if (closeable instanceof OutputStream) {
                ((OutputStream) closeable).close();
            } else if (closeable instanceof Writer) {
                ((Writer) closeable).close();
            } else if (closeable instanceof Reader) {
                ((Reader) closeable).close();
            } 
        } catch (Throwable ignored) {
        	/* Ignore */
        }
    }
}
