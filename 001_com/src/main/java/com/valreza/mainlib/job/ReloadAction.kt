package com.valreza.mainlib.job

private class ReloadAction(
    private val target: JobType8
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        JobType8.reload(target)
    }
}
