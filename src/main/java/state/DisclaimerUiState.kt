package state

/** What the disclaimer screen shows. */
data class DisclaimerUiState(
    val isLoading: Boolean = false,
    val disclaimer: String = "",
    val hasError: Boolean = false,
    val isEmpty: Boolean = false
)
