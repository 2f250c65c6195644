/*
 * Holds one contact's name, phone number and mail address as strings.
 */
package tw.com.eltezo.base.data

data class ContactInfo(val name: String, val phone: String, val mail: String)
