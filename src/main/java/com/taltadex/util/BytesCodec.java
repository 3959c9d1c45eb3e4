/*
 * Converts bytes to Base64 text without line breaks and back, reads whole files into Base64, and
 * pairs GZIP with Base64 so compressed data can travel as text. compress and decompress undo each
 * other.
 */
package com.taltadex.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字节编码(Base64)和压缩(GZIP)
 */
public class BytesCodec {

    public static String encode(byte[] data) {
        // Null passes through unchanged in both directions.
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * 文件内容Base64编码
     */
    public static String encodeFile(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            return encode(readAll(in));
        } finally {
            in.close();
        }
    }

    /**
     * GZIP压缩后Base64编码(结果可作为文本传输)
     */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // Closing writes the GZIP trailer; reading the buffer before this would give an
            // incomplete stream.
            gzip.close();
        } catch (IOException e) {
            // On failure, whatever bytes were already written are still encoded and returned.
            e.printStackTrace();
        }
        return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // Base64 is undone first, then the GZIP stream is read to its end; input that isn't GZIP
        // raises IOException.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4 KB chunks until -1 marks the end of the stream.
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
