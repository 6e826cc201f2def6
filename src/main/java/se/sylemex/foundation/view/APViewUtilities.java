package se.sylemex.foundation.view;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import se.sylemex.foundation.util.APStringUtilities;

/**
 * Utilities about Android's Views.
 *
 */
public class APViewUtilities {
    /**
     * Only static helpers; no instances.
     */
    private APViewUtilities() { }
    
    /**
     * Returns the first immediate child of 'parent' that is an instance of the class 'clazz' or of a sub class of it.
     * This only looks into the immediate children of the view given.
     * 
     * @param parent The parent of the child.
     * @param clazz The class to find.
     * @return A view instance or null if none is found. 
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findFirstView(ViewGroup parent, Class<T> clazz) {
        if (parent == null || clazz == null) {
            return null;
        }
        
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            
            // isAssignableFrom also matches subclasses; children are checked in index order and
            // the first match wins.
            if (clazz.isAssignableFrom(child.getClass())) {
                return (T)child;
            }
        }
        
        return null;
    }
    
    /**
     * Extracts the exact String an editor is filled with.
     * 
     * @param editText The editor to read from.
     * @return The exact contents as a String, or null if it could not be retrieved or has no content. 
     */
    public static String extractString(EditText editText) {
        if (editText == null) {
            return null;
        }
        Editable editable = editText.getText();
        if (editable == null) {
            return null;
        }
        
        String str = editable.toString();
        
        // A string without content, as APStringUtilities.hasContent judges it, gives null just
        // like a missing editor.
        if (APStringUtilities.hasContent(str)) {
            return str;            
        }
        
        return null;
    }
    
    /**
     * Designated method for extracting the bounds of a view.
     * 
     * @param view The view to extract the bounds from.
     * @return A bounds Rect from a view.
     */
    public static Rect extractBounds(View view) {
        if (view == null) {
            // An empty Rect (0, 0, 0, 0) rather than null, so callers need no null check.
            return new Rect();
        }
        
        // Local coordinates with origin 0,0, not the view's position in its parent. Before layout,
        // width and height are 0.
        return new Rect(0, 0, view.getWidth(), view.getHeight());
    }
    
    /**
     * @return The view's height without its top and bottom padding, or 0 for null.
     */
    public static int getInternalHeight(View view) {
        if (view == null) {
            return 0;
        }
        
        // Example: height 100, top padding 10, bottom padding 5 gives 85. Padding larger than the
        // height gives a negative result.
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    /**
     * Sets the view's visibility to the given visibility.
     * 
     * <p>Exists to deal with null values.
     * 
     * @param view The view to set visibility for.
     * @param newVisibility The visibility. Any of the {@link View} constants can be used.
     */
    public static void setVisibility(View view, int newVisibility) {
        if (view == null) {
            return;
        }
        
        // Skips the setVisibility call when the visibility is already the requested one.
        if (view.getVisibility() == newVisibility) {
            return;
        }
        
        view.setVisibility(newVisibility);
    }
    
    /**
     * Sets the background of a view.
     * 
     * @param view The view to set the background for.
     * @param drawable The drawable to show as background.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // View.setBackground exists from API 16.
            _setBackground(view, drawable);
        } else {
            setDeprecatedBackground(view, drawable);
        }
    }
    
    /**
     * Reached only after the API 16 check in setBackground; unlike the other helpers here, view
     * must not be null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void _setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * setBackgroundDrawable is deprecated, but it is the only option below API 16.
     */
    private static void setDeprecatedBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }
}
