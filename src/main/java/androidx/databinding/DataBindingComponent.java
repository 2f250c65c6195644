package androidx.databinding;

/** What the data-binding compiler generates for binding adapters; these layouts use none. */
public interface DataBindingComponent {
}
