/* Stand-in for the form-binding framework (stubs/, see README): a model object whose aspects the adapters read and write. */
package modelobjects.framework.model;

public abstract class ModelObjectAdapter {
    /** The model being edited: the adapter itself. */
    public Object getModelObject() {
        return this;
    }

    public abstract Object getAspectValue(ModelAspectId id);

    public abstract void setAspectValue(ModelAspectId id, Object value) throws Exception;
}
