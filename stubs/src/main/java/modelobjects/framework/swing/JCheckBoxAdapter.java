/* Stand-in for the form-binding framework (stubs/, see README): binds a check box to a Boolean aspect. */
package modelobjects.framework.swing;

import javax.swing.JCheckBox;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

public class JCheckBoxAdapter extends ViewAspectAdapter {
    private final JCheckBox checkBox;

    public JCheckBoxAdapter(ModelAspectId id, JCheckBox checkBox, EditRule editRule,
                            ViewValueConverter converter, ModelEditMediator mediator) {
        super(id, checkBox, editRule, converter, mediator);
        this.checkBox = checkBox;
    }

    protected void setViewAspectValue(Object value) {
        checkBox.setSelected(Boolean.TRUE.equals(value));
    }

    public Object getViewAspectValue() {
        return Boolean.valueOf(checkBox.isSelected());
    }
}
