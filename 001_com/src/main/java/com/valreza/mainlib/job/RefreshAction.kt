package com.valreza.mainlib.job

private class RefreshAction(
    private val target: JobType8
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        JobType8.refresh(target)
    }
}
