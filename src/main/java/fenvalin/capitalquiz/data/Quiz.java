/*
 * Builds one quiz question from a JSON object; missing keys become 0 or an empty string through
 * the opt getters.
 */
package fenvalin.capitalquiz.data;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Quiz {
    public int id;
    public String capital;
    public String country;
    public String flag;

    public int level;

    public Quiz(JSONObject jsonObject) throws JSONException, ParseException {
        id = jsonObject.optInt("id");
        capital = jsonObject.optString("capital");
        country = jsonObject.optString("country");
        // The flag address appends the country with all whitespace removed, so "New Zealand"
        // becomes "NewZealand".
        flag = "http://capitals.example/clients/quizflags/" + jsonObject.optString("country").replaceAll("\\s+","");
        level = jsonObject.optInt("level");
    }
}
