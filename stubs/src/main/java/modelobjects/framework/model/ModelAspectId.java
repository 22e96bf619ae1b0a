/* Stand-in for the form-binding framework (stubs/, see README): names one aspect (attribute) of a model. */
package modelobjects.framework.model;

public final class ModelAspectId {
    private final String name;

    private ModelAspectId(String name) {
        this.name = name;
    }

    /** Equal names give equal ids. */
    public static ModelAspectId forName(String name) {
        return new ModelAspectId(name);
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof ModelAspectId && ((ModelAspectId) o).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
