// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Parameters of a request: body parameters (sent form-encoded with POST) and query-string parameters. */
public class RequestParams {

    private final String charset;
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<String[]> queryParams = new ArrayList<String[]>();

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** name=value&amp;... of the body parameters, URL-encoded in the charset. */
    public String encodedBody() {
        return encode(bodyParams);
    }

    /** name=value&amp;... of the query-string parameters, URL-encoded in the charset. */
    public String encodedQuery() {
        return encode(queryParams);
    }

    private String encode(List<String[]> params) {
        StringBuilder b = new StringBuilder();
        try {
            for (String[] p : params) {
                if (b.length() > 0) {
                    b.append('&');
                }
                b.append(URLEncoder.encode(p[0], charset)).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return b.toString();
    }
}
