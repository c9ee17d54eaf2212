/*
 * Pairs an enabled flag with a message; as a plain class rather than a data class, instances
 * compare by identity, not by field values.
 */
package co.belsano.player.ui.about

class ButtonStatusViewModelItem(
	val enable: Boolean,
	val message: String
)
