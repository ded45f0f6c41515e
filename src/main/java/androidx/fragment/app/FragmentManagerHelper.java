package androidx.fragment.app;

/** Reaches FragmentManager's package-private noteStateNotSaved (clears the saved-state flag after onSaveInstanceState). */
public class FragmentManagerHelper {
    public static void noteStateNotSaved(FragmentManager fm) {
        fm.noteStateNotSaved();
    }
}
