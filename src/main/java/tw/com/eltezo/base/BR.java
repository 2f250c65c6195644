/*
 * _all is 0 and viewModel is 1, and DataBinderMapperImpl gives a name only to the latter.
 */
package tw.com.eltezo.base;

/** The data-binding variable ids of the layouts (what the generator writes as BR). */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
