/* Stand-in for the form-binding framework (stubs/, see README): binds a text field; an empty field is no value. */
package modelobjects.framework.swing;

import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

public class JTextFieldAdapter extends ViewAspectAdapter {
    private final JTextField field;

    public JTextFieldAdapter(ModelAspectId id, JTextField field, EditRule editRule,
                             ViewValueConverter converter, ModelEditMediator mediator) {
        super(id, field, editRule, converter, mediator);
        this.field = field;
    }

    protected void setViewAspectValue(Object value) {
        field.setText(value == null ? "" : value.toString());
    }

    public Object getViewAspectValue() {
        String text = field.getText();
        return text.length() == 0 ? null : text;
    }
}
