/*
 * A singleton factory that ignores the creation extras and builds the requested ViewModel through
 * JvmViewModelProviders from the model's Java class, then casts the result to T.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.internal.JvmViewModelProviders
import kotlin.reflect.KClass

/**
 * 根据模型类创建 ViewModel 的默认工厂
 */
object ViewModelFactory : ViewModelProvider.Factory {
	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
		JvmViewModelProviders.createViewModel(modelClass.java) as T
}
