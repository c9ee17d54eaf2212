package androidx.databinding;

/**
 * Generated per application by data binding. This app's layouts use only static binding adapters,
 * so the component declares no instance adapter getters.
 */
public interface DataBindingComponent {
}
