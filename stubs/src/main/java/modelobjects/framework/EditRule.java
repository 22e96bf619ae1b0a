/* Stand-in for the form-binding framework (stubs/, see README): when a bound field may be edited. */
package modelobjects.framework;

public final class EditRule {
    /** Editable whenever the sheet is open. */
    public static final EditRule ALWAYS = new EditRule(true);
    /** Editable only while the model is new (names, the external flag). */
    public static final EditRule FOR_INIT = new EditRule(false);

    private final boolean always;

    private EditRule(boolean always) {
        this.always = always;
    }

    public boolean allowsEdit(boolean isNewModel) {
        return always || isNewModel;
    }
}
