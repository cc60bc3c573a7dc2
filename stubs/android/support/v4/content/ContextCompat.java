// Stand-in for the support library's ContextCompat (no served support library has it): the calls that the
// account dialogs and the Naver Cafe screens make, handed on to the platform.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
