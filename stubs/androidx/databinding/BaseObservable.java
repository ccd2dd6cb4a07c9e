// Stand-in for the data binding runtime's BaseObservable, which no registry here serves.
package androidx.databinding;

/**
 * Empty, unlike the library's, which provides property-change callbacks and notification.
 */
public class BaseObservable {
}
