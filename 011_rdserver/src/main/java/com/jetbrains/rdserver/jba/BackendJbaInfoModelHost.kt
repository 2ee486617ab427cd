/*
 * Exposes a client session's account information and account operations through the remote model
 * that the session's protocol provides. Two read-only views follow the model's auth-data property:
 * one maps it to user data, the other to the ID token. Each suspend method wraps its arguments in
 * a parameter object, waits for the remote call to finish and converts the reply with fromModel.
 */
package com.jetbrains.rdserver.jba

import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService.AgreementAcceptanceResult
import com.intellij.ui.JBAccountInfoService.JBAData
import com.intellij.ui.JBAccountInfoService.JbaServiceConfiguration
import com.intellij.ui.JBAccountInfoService.LicenseListResult
import com.intellij.ui.JBAccountInfoService.LoginMode
import com.intellij.ui.JBAccountInfoService.LoginResult
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.JbaAuthDataModel
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.ide.model.RecordAgreementAcceptanceParams
import com.jetbrains.rd.ide.model.getJbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.map
import com.jetbrains.rdserver.core.protocol

class BackendJbaInfoModelHost(private val session: ClientAppSession) {
  /**
   * The getter runs on every access, so each call asks the session's protocol for the model again.
   */
  private val jbaInfoModel: JbaInfoModel
    get() = session.protocol.getJbaInfoModel()

  /**
   * Created once at construction, so the protocol must already be available then; null auth data
   * gives null.
   */
  val userData: IPropertyView<JBAData?> = jbaInfoModel.jbaAuthData.map { toUserData(it) }

  val idToken: IPropertyView<String?> = jbaInfoModel.jbaAuthData.map { toIdToken(it) }

  suspend fun getServiceConfiguration(): JbaServiceConfiguration {
    return jbaInfoModel.getServiceConfiguration.startSuspending(Unit).fromModel()
  }

  suspend fun performLogin(loginMode: LoginMode, authProviderId: String?): LoginResult {
    return jbaInfoModel.performLogin.startSuspending(LoginParams(loginMode.toModel(), authProviderId)).fromModel()
  }

  suspend fun getAvailableLicenses(productCode: String): LicenseListResult {
    return jbaInfoModel.getAvailableLicenses.startSuspending(GetLicensesParams(productCode)).fromModel()
  }

  suspend fun issueTrialLicense(productCode: String, consentOptions: List<String>): LicenseListResult {
    // The parameter object takes the consent options first and the product code second.
    return jbaInfoModel.issueTrialLicense.startSuspending(IssueTrialLicenseParams(consentOptions, productCode)).fromModel()
  }

  /**
   * Sends only the product code, reusing the license-query parameter type.
   */
  suspend fun dryRunIssueTrialLicense(productCode: String): LicenseListResult {
    return jbaInfoModel.issueTrialLicenseDryRun.startSuspending(GetLicensesParams(productCode)).fromModel()
  }

  /**
   * The accepted version is sent in its toString form.
   */
  suspend fun recordAgreementAcceptance(productCode: String, documentName: String, acceptedVersion: Version): AgreementAcceptanceResult {
    return jbaInfoModel.recordAgreementAcceptance
      .startSuspending(RecordAgreementAcceptanceParams(productCode, documentName, acceptedVersion.toString()))
      .fromModel()
  }

  companion object {
    /**
     * Resolved as a service of the given session, so each session has its own host.
     */
    fun getInstance(session: ClientAppSession): BackendJbaInfoModelHost = session.service()

    /**
     * Gives null when either the auth data or its user is null.
     */
    private fun toUserData(value: JbaAuthDataModel?): JBAData? = value?.jbaUser?.fromModel()

    private fun toIdToken(value: JbaAuthDataModel?): String? = value?.idToken
  }
}
