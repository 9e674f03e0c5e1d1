/*
 * Writes the key string, then the entry count, then each entry's key and value to a Parcel, and
 * CREATOR reads them back in exactly that order to rebuild an equal Key.
 */
package app.keys

import android.os.Parcel
import android.os.Parcelable

/**
 * A key with string extras that can be written to a [Parcel].
 */
data class Key(val key: String, val extras: Map<String, String>) :
	Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(key)

		// The count is written first so createFromParcel knows how many key/value pairs to read
		// before stopping.
		parcel.writeInt(extras.size)
		for (entry in extras) {
			parcel.writeString(entry.key)
			parcel.writeString(entry.value)
		}
	}

	override fun describeContents() = 0

	companion object CREATOR : Parcelable.Creator<Key> {

		override fun createFromParcel(parcel: Parcel): Key {
			val key = parcel.readString()!!

			val size = parcel.readInt()
			// LinkedHashMap keeps the entries in the order they were read, which is the order
			// writeToParcel iterated them.
			val extras = LinkedHashMap<String, String>(size)
			for (i in 0 until size) {
				extras[parcel.readString()!!] = parcel.readString()!!
			}

			return Key(key, extras)
		}

		override fun newArray(size: Int): Array<Key?> = arrayOfNulls(size)
	}
}
