/*
 * Fetches a URL with HttpURLConnection and returns the whole body as text, or null on any failure,
 * so callers only need to test for null.
 */
package com.weather.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET.
 */
public class WebAccessTools {
    /**
     * Returns the body, or null when the request fails or the answer is not 200 OK.
     */
    public String getWebContent(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each get 15 seconds, given in milliseconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                StringBuilder content = new StringBuilder();
                String line;
                // readLine drops line ends, so each line gets '\n' added back and the body always
                // ends with one, even when the server's did not.
                while ((line = reader.readLine()) != null)
                    content.append(line).append('\n');
                return content.toString();
            }
        } catch (Exception e) {
            // Every exception, whether from the network or from parsing the URL, becomes null
            // after its trace is printed.
            e.printStackTrace();
            return null;
        }
    }
}
