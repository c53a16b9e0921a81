/*
 * Retrofit converter that hands back the response body as raw text and serializes request objects
 * to JSON with Gson. fromBody ignores the requested type and always returns a String, decoded with
 * the charset from the response MIME type or UTF-8 when there is none. The text is read through
 * the private copy helper. toBody encodes Gson output in the configured charset and wraps it in a
 * fixed JSON body whose MIME type names that charset.
 */
package com.dralatix.core.networking.retrofit;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class QPJsonConverter implements Converter {
    private final Gson gson;
    private String encoding;

    public QPJsonConverter(Gson gson) {
        this(gson, "UTF-8");
    }

    public QPJsonConverter(Gson gson, String encoding) {
        this.gson = gson;
        this.encoding = encoding;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = "UTF-8";
        // With no MIME type at all, UTF-8 is kept; otherwise the charset is taken from the MIME
        // type string.
        if(body.mimeType() != null) {
            charset = MimeUtil.parseCharset(body.mimeType());
        }

        InputStreamReader isr = null;

        try {
            isr = new InputStreamReader(body.in(), charset);
            StringWriter writer = new StringWriter();
            copy(isr, writer);
            String bodyAsJson = writer.toString();
            // The result is a String whatever type was asked for, so service methods using this
            // converter must expect text.
            return bodyAsJson;
        } catch (IOException e) {
            // Read and decode failures reach Retrofit as a ConversionException.
            throw new ConversionException(e);
        } finally {
            if(isr != null) {
                try {
                    // Errors on close are dropped; the text has already been read by then.
                    isr.close();
                } catch (IOException ignored) {
                    ;
                }
            }

        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new QPJsonConverter.JsonTypedOutput(this.gson.toJson(object).getBytes(this.encoding), this.encoding);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static final int DEFAULT_BUFFER_SIZE = 4096;
    /**
     * Copies 4096 characters at a time until read returns -1, and returns the total number of
     * characters written.
     */
    private static long copy(Reader from, Writer to) throws IOException {
        char[] buf = new char[DEFAULT_BUFFER_SIZE];
        long total = 0L;

        while(true) {
            int r = from.read(buf);
            if(-1 == r) {
                return total;
            }

            to.write(buf, 0, r);
            total += (long)r;
        }
    }

    /**
     * Fixed JSON request body: its length is the byte count and its MIME type carries the charset
     * given at construction.
     */
    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;
        private final String mimeType;

        JsonTypedOutput(byte[] jsonBytes, String encode) {
            this.jsonBytes = jsonBytes;
            this.mimeType = "application/json; charset=" + encode;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return this.mimeType;
        }

        @Override
        public long length() {
            return this.jsonBytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(this.jsonBytes);
        }
    }
}
