// Stand-in for the rd protocol model of the IDE: the account service of a client, which the host asks through its protocol.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdProperty
import java.util.WeakHashMap

class JbaUserModel(val id: String, val loginName: String?, val email: String?, val presentableName: String?)

class JbaAuthDataModel(val jbaUser: JbaUserModel?, val idToken: String?)

class JbaServiceConfigurationModel(val accountUrl: String?)

enum class LoginModeModel { AUTO, BROWSER, TOKEN }

class LoginParams(val loginMode: LoginModeModel, val authProviderId: String?)

class LoginResultModel(val user: JbaUserModel?, val errorMessage: String?)

class GetLicensesParams(val productCode: String)

class IssueTrialLicenseParams(val consentOptions: List<String>, val productCode: String)

class LicenseListResultModel(val licenses: List<String>?, val errorMessage: String?)

class RecordAgreementAcceptanceParams(val productCode: String, val documentName: String, val acceptedVersion: String)

class AgreementAcceptanceResultModel(val errorMessage: String?)

class JbaInfoModel {
  val jbaAuthData: RdProperty<JbaAuthDataModel?> = RdProperty(null)
  val getServiceConfiguration: RdCall<Unit, JbaServiceConfigurationModel> = RdCall()
  val performLogin: RdCall<LoginParams, LoginResultModel> = RdCall()
  val getAvailableLicenses: RdCall<GetLicensesParams, LicenseListResultModel> = RdCall()
  val issueTrialLicense: RdCall<IssueTrialLicenseParams, LicenseListResultModel> = RdCall()
  val issueTrialLicenseDryRun: RdCall<GetLicensesParams, LicenseListResultModel> = RdCall()
  val recordAgreementAcceptance: RdCall<RecordAgreementAcceptanceParams, AgreementAcceptanceResultModel> = RdCall()
}

private val models = WeakHashMap<IProtocol, JbaInfoModel>()

fun IProtocol.getJbaInfoModel(): JbaInfoModel = synchronized(models) { models.getOrPut(this) { JbaInfoModel() } }
