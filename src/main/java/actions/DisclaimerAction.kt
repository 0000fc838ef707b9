package actions

/** What a fetch of the disclaimer gave: its text, nothing, or a failure. */
sealed class DisclaimerAction {
    data class Loaded(val disclaimer: String) : DisclaimerAction()
    object Error : DisclaimerAction()
    object Empty : DisclaimerAction()
}
