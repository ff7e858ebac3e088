/*
 * Stand-in for the styled-toast library that the app calls by this obfuscated name, which no
 * registry serves: d makes the success toast and b the error toast, told apart by their colour.
 * Each is short and not yet shown.
 */
package e.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class e_2 {

    public static Toast d(Context context, CharSequence message) {
        return styled(context, message, Color.rgb(0x2E, 0x7D, 0x32));
    }

    public static Toast b(Context context, CharSequence message) {
        return styled(context, message, Color.rgb(0xC6, 0x28, 0x28));
    }

    private static Toast styled(Context context, CharSequence message, int colour) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setPadding(32, 16, 32, 16);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;
    }
}
