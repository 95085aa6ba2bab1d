/*
 * Loads story.json once into a static array shared by every instance, and hands out one state's 18
 * fields as strings; the two name cleaners turn file names found in those fields into resource
 * names.
 */
package blue.myapplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Locale;
import java.util.Scanner;

public class jsonMain {
    // story.json holds one array of 18 strings per state, the state's number being its index.
    private static JSONArray story;

    public String[] getContact(int state) {
        try {
            // The first call parses the whole resource, since the "\A" delimiter makes the
            // scanner's single token the entire stream.
            if (story == null)
                story = new JSONArray(new Scanner(jsonMain.class.getResourceAsStream("story.json"), "UTF-8").useDelimiter("\\A").next());
            // A missing state or a row shorter than 18 throws JSONException, which becomes
            // IllegalArgumentException; the tests count states by catching it.
            JSONArray fields = story.getJSONArray(state);
            String[] contact = new String[18];
            for (int i = 0; i < contact.length; i++)
                contact[i] = fields.getString(i);
            return contact;
        } catch (JSONException e) {
            throw new IllegalArgumentException("No state " + state + " in the story", e);
        }
    }

    // "Shark-Sea.png" names the drawable shark_sea.
    public String clearImageName(String name) {
        name = name.toLowerCase(Locale.ROOT).replace("-", "_");
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    // Raw sounds are named by the same rules: "Wave-Splash.MP3" names wave_splash.
    public String clearMp3Name(String name) {
        return clearImageName(name);
    }
}
