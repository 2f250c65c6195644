/*
 * Exposes a possibly null page that Facebook login checks for an Activity or Fragment host.
 */
package tw.com.eltezo.login.data.login

interface ContextProvider<T> {
    val page: T?
}
