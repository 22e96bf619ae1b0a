/* Stand-in for the form-binding framework (stubs/, see README): binds a combo box filled with the converter's choices. */
package modelobjects.framework.swing;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

public class JComboBoxAdapter extends ViewAspectAdapter {
    private final JComboBox comboBox;

    public JComboBoxAdapter(ModelAspectId id, JComboBox comboBox, EditRule editRule,
                            ViewValueConverter converter, ModelEditMediator mediator) {
        super(id, comboBox, editRule, converter, mediator);
        this.comboBox = comboBox;
        if (converter != null && converter.getViewStringValues() != null) {
            comboBox.setModel(new DefaultComboBoxModel(converter.getViewStringValues()));
        }
    }

    /** No value selects the first choice (the converters put "" first). */
    protected void setViewAspectValue(Object value) {
        if (value == null) {
            comboBox.setSelectedIndex(comboBox.getItemCount() > 0 ? 0 : -1);
        } else {
            comboBox.setSelectedItem(value);
        }
    }

    public Object getViewAspectValue() {
        return comboBox.getSelectedItem();
    }
}
