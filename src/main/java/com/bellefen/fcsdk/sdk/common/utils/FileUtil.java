/*
 * Reads a text file into one string, either from the app's assets or from a file path. Both
 * methods read line by line and append the lines with no separator, so line breaks are dropped: a
 * file with "{" and "}" on two lines gives "{}".
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bellefen.fcsdk.sdk.common.FCLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * A missing asset makes asset.open throw IOException to the caller; nothing is caught here.
     */
    public static String readFile(Context context, String filename) throws IOException {
        Resources resource = context.getResources();
        //通过AssetManager来打开文件得到一个输入流
        AssetManager asset = resource.getAssets();
        InputStream inputStream = asset.open(filename);
        //InputStreamReader读取流和BufferedReader缓冲流
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        StringBuilder builder = new StringBuilder();
        //通过BufferedReader对象读取InputStreamReader对象的数据
        try (BufferedReader bufReader = new BufferedReader(inputStreamReader)) {
            String line = bufReader.readLine();
            //然后把line添加到builder中
            while (line != null) {
                builder.append(line);
                line = bufReader.readLine();
            }
            return builder.toString();
        }
    }

    /**
     * Unlike readFile, this method logs and swallows read errors. A missing or unreadable file
     * returns whatever was read before the failure, often an empty string, and never null.
     */
    public static String readJsonFromFile(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            try(FileInputStream inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader)) {

                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            FCLog.e("Error reading JSON from file: " + e.getMessage());
        }
        return stringBuilder.toString();
    }
}
