/*
 * Builds a multipart/form-data body by hand and returns the server's reply as a UTF-8 string.
 * getBodyContentType and getBody read the same per-instance boundary, so the header and the body
 * delimiters match. Text fields come from getParams and files from getByteData, and getBody writes
 * both. Volley then passes the reply through parseNetworkResponse to deliverResponse and the
 * listener.
 */
package apps.corbelbiz.farmers_app.lib.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: the text fields from getParams() and the files from getByteData().
 * The response is delivered as a String.
 */
public class VolleyMultipartRequest extends Request<String> {
    private static final String LINE = "\r\n";
    /**
     * Fixed once per request; a clock of 1700 ms gives apiclient-1700. The boundary must not
     * appear inside any part's content, or the server will split the body wrongly.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is a boundary line, a disposition header, a blank line, the
                    // value and a CRLF. A null value is sent as an empty field, so name crop with
                    // value null gives an empty crop field.
                    write(bos, "--" + boundary + LINE
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE + LINE
                            + (e.getValue() == null ? "" : e.getValue()) + LINE);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    DataPart part = e.getValue();
                    // File parts come after all text parts. The Content-Type line is left out when
                    // the part's type is null, and the raw bytes go between the blank line and the
                    // closing CRLF.
                    write(bos, "--" + boundary + LINE
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + LINE
                            + (part.getType() != null ? "Content-Type: " + part.getType() + LINE : "") + LINE);
                    bos.write(part.getContent());
                    write(bos, LINE);
                }
            }
            write(bos, "--" + boundary + "--" + LINE);
        } catch (IOException e) {
            // An IOException is only printed, and the bytes written up to that point are still
            // returned.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException {
        bos.write(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The files to upload, by field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes the body as UTF-8 whatever charset the response declares, and builds the cache
        // entry from the response headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this after parseNetworkResponse succeeds, and the listener given to the
        // constructor receives the decoded text.
        mListener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String name, byte[] data, String mimeType) {
            fileName = name;
            content = data;
            type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
