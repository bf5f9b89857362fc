/*
 * Reads a whole file into a String, but only when external storage reports MEDIA_MOUNTED.
 * Otherwise it returns an empty string without opening the file.
 */
package com.callano.pedometer.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FitnessUtils {

    public static String readExternal(String fileName) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // If the storage state is anything other than mounted, the builder stays empty and "" is
        // returned.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // fileName is opened as given, so it must be a full path; it is not resolved against
            // the storage directory.
            FileInputStream fileInputStream = new FileInputStream(fileName);
            byte[] temp = new byte[1024];
            // The bytes are decoded once at the end, so a character split between two reads
            // stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int length = fileInputStream.read(temp);
            // read returns -1 at end of file, which ends the loop.
            while(length > 0){
                bytes.write(temp,0,length);
                length = fileInputStream.read(temp);
            }
            fileInputStream.close();
            // ByteArrayOutputStream.toString() decodes with the platform default charset.
            stringBuilder.append(bytes.toString());
        }
        return stringBuilder.toString();
    }
}
