package app.state

/** Bill month a link or notice asked to open; the bill screen selects it once and clears it. */
var pendingBillMonth: String? = null
