package com.valreza.mainlib.review.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.ixlevia.main.ReviewDialogBinding

/**
 * 평가하기 팝업: 제목, 내용, 닫기 버튼과 가로로 나란히 놓이는 리뷰버튼들.
 */
class ReviewDialogFragment : DialogFragment() {
    private var title: String = ""
    private var contents: String = ""
    private var exitClickListener: (() -> Unit)? = null
    private val buttons = mutableListOf<Button>()

    fun setDialogTitle(title: String) {
        this.title = title
    }

    fun setDialogContents(contents: String) {
        this.contents = contents
    }

    fun setExitClickListener(listener: () -> Unit) {
        exitClickListener = listener
    }

    fun setButtonList(button: Button) {
        buttons.add(button)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ReviewDialogBinding.inflate(inflater, container, false)
        binding.titleText.text = title
        binding.contentsText.text = contents
        binding.closeButton.setOnClickListener { exitClickListener?.invoke() }
        buttons.forEachIndexed { i, button ->
            (button.parent as? ViewGroup)?.removeView(button)
            val params = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            if (i == 0) params.startToStart = binding.startGuideline.id else params.startToEnd = buttons[i - 1].id
            if (i == buttons.size - 1) params.endToEnd = binding.endGuideline.id else params.endToStart = buttons[i + 1].id
            binding.buttonsLayout.addView(button, params)
        }
        return binding.root
    }
}
