package com.hello.pet.support.shader;

import com.hello.pet.support.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads a raw resource of the app (a shader source, say) as text.
 */
public class RawResourceReader {
    /** The resource's text, lines joined by '\n'; null without an app context or on failure. */
    public static String readText(int rawId) {
        if (AppConfig.appContext == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(AppConfig.appContext.getResources().openRawResource(rawId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (Exception e) {
            return null;
        }
        return text.toString();
    }
}
