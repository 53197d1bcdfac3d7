package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Holds the composable lambdas of the phone home screen as singletons.
object `ComposableSingletons$PhoneHomeScreenKt` {

	// Start of lambda-973532865
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-973532865`: @Composable (Modifier) -> Unit = { modifier -> lambdaNeg973532865Content(modifier) }
	// End of lambda-973532865

	// Start of lambda1115136168
	@Suppress("ktlint:standard:function-naming")
	private var lambda1115136168: @Composable (Modifier) -> Unit = { modifier -> lambda1115136168Content(modifier) }
	// End of lambda1115136168

	// Start of lambda1699977582
	@Suppress("ktlint:standard:function-naming")
	private var lambda1699977582: @Composable () -> Unit = { lambda1699977582Content() }
	// End of lambda1699977582

	// Start of lambda714994692
	@Suppress("ktlint:standard:function-naming")
	private var lambda714994692: @Composable (Modifier) -> Unit = { modifier -> lambda714994692Content(modifier) }
	// End of lambda714994692

	// Start of lambda-1856618572
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1856618572`: @Composable () -> Unit = { lambdaNeg1856618572Content() }
	// End of lambda-1856618572

	// Start of lambda143250925
	@Suppress("ktlint:standard:function-naming")
	private var lambda143250925: @Composable () -> Unit = { lambda143250925Content() }
	// End of lambda143250925

	// Start of lambda-963687728
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-963687728`: @Composable () -> Unit = { lambdaNeg963687728Content() }
	// End of lambda-963687728

	// Start of lambda-2019590243
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-2019590243`: @Composable () -> Unit = { lambdaNeg2019590243Content() }
	// End of lambda-2019590243

	// Start of lambda-1152884877
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1152884877`: @Composable () -> Unit = { lambdaNeg1152884877Content() }
	// End of lambda-1152884877

	// Start of lambda1231826307
	@Suppress("ktlint:standard:function-naming")
	private var lambda1231826307: @Composable () -> Unit = { lambda1231826307Content() }
	// End of lambda1231826307

	// Start of lambda684406950
	@Suppress("ktlint:standard:function-naming")
	private var lambda684406950: @Composable () -> Unit = { lambda684406950Content() }
	// End of lambda684406950

	// Start of lambda2073754836
	@Suppress("ktlint:standard:function-naming")
	private var lambda2073754836: @Composable (BoxScope) -> Unit = { scope -> lambda2073754836Content(scope) }
	// End of lambda2073754836

	// Start of lambda1722276141
	@Suppress("ktlint:standard:function-naming")
	private var lambda1722276141: @Composable (BoxScope) -> Unit = { scope -> lambda1722276141Content(scope) }
	// End of lambda1722276141

	// Start of lambda432210420
	@Suppress("ktlint:standard:function-naming")
	private var lambda432210420: @Composable () -> Unit = { lambda432210420Content() }
	// End of lambda432210420

	// Start of lambda825253478
	@Suppress("ktlint:standard:function-naming")
	private var lambda825253478: @Composable () -> Unit = { lambda825253478Content() }
	// End of lambda825253478

	// Start of lambda-496379561
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-496379561`: @Composable () -> Unit = { lambdaNeg496379561Content() }
	// End of lambda-496379561

	// Start of lambda1690674828
	@Suppress("ktlint:standard:function-naming")
	private var lambda1690674828: @Composable () -> Unit = { lambda1690674828Content() }
	// End of lambda1690674828

	// Start of lambda1764109664
	@Suppress("ktlint:standard:function-naming")
	private var lambda1764109664: @Composable () -> Unit = { lambda1764109664Content() }
	// End of lambda1764109664

	// Start of lambda-706270411
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-706270411`: @Composable () -> Unit = { lambdaNeg706270411Content() }
	// End of lambda-706270411

	// Start of lambda-13418605
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-13418605`: @Composable () -> Unit = { lambdaNeg13418605Content() }
	// End of lambda-13418605

	// Start of lambda-33472909
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-33472909`: @Composable () -> Unit = { lambdaNeg33472909Content() }
	// End of lambda-33472909

	// Start of lambda-27101279
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-27101279`: @Composable () -> Unit = { lambdaNeg27101279Content() }
	// End of lambda-27101279

	// Start of lambda1006658657
	@Suppress("ktlint:standard:function-naming")
	private var lambda1006658657: @Composable (BoxScope) -> Unit = { scope -> lambda1006658657Content(scope) }
	// End of lambda1006658657

	// Start of lambda190380015
	@Suppress("ktlint:standard:function-naming")
	private var lambda190380015: @Composable () -> Unit = { lambda190380015Content() }
	// End of lambda190380015

	// Start of lambda50292904
	@Suppress("ktlint:standard:function-naming")
	private var lambda50292904: @Composable () -> Unit = { lambda50292904Content() }
	// End of lambda50292904

	// Start of lambda1705307585
	@Suppress("ktlint:standard:function-naming")
	private var lambda1705307585: @Composable (BoxScope) -> Unit = { scope -> lambda1705307585Content(scope) }
	// End of lambda1705307585

	// Start of lambda-1574221701
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1574221701`: @Composable (BoxScope) -> Unit = { scope -> lambdaNeg1574221701Content(scope) }
	// End of lambda-1574221701

	// Start of lambda1263935918
	@Suppress("ktlint:standard:function-naming")
	private var lambda1263935918: @Composable (BoxScope) -> Unit = { scope -> lambda1263935918Content(scope) }
	// End of lambda1263935918

	// Start of lambda-776035977
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-776035977`: @Composable () -> Unit = { lambdaNeg776035977Content() }
	// End of lambda-776035977

	// Start of lambda1992498743
	@Suppress("ktlint:standard:function-naming")
	private var lambda1992498743: @Composable (BoxScope) -> Unit = { scope -> lambda1992498743Content(scope) }
	// End of lambda1992498743

	// Start of lambda137909872
	@Suppress("ktlint:standard:function-naming")
	private var lambda137909872: @Composable () -> Unit = { lambda137909872Content() }
	// End of lambda137909872

	// Start of lambda-1604895335
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1604895335`: @Composable () -> Unit = { lambdaNeg1604895335Content() }
	// End of lambda-1604895335

	// Start of lambda-2120007122
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-2120007122`: @Composable () -> Unit = { lambdaNeg2120007122Content() }
	// End of lambda-2120007122

	// Start of lambda-127422345
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-127422345`: @Composable () -> Unit = { lambdaNeg127422345Content() }
	// End of lambda-127422345

	// Start of lambda-498072911
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-498072911`: @Composable () -> Unit = { lambdaNeg498072911Content() }
	// End of lambda-498072911

	// Start of lambda2135783731
	@Suppress("ktlint:standard:function-naming")
	private var lambda2135783731: @Composable () -> Unit = { lambda2135783731Content() }
	// End of lambda2135783731

	// Start of lambda-29198287
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-29198287`: @Composable () -> Unit = { lambdaNeg29198287Content() }
	// End of lambda-29198287

	// Start of lambda-1466494113
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1466494113`: @Composable () -> Unit = { lambdaNeg1466494113Content() }
	// End of lambda-1466494113

	// Start of lambda-492683233
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-492683233`: @Composable (BoxScope) -> Unit = { scope -> lambdaNeg492683233Content(scope) }
	// End of lambda-492683233

	// Start of lambda1130299639
	@Suppress("ktlint:standard:function-naming")
	private var lambda1130299639: @Composable () -> Unit = { lambda1130299639Content() }
	// End of lambda1130299639

	// Start of lambda-476198007
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-476198007`: @Composable () -> Unit = { lambdaNeg476198007Content() }
	// End of lambda-476198007

	// Start of lambda-1987493127
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1987493127`: @Composable () -> Unit = { lambdaNeg1987493127Content() }
	// End of lambda-1987493127

	// Start of lambda1675420488
	@Suppress("ktlint:standard:function-naming")
	private var lambda1675420488: @Composable () -> Unit = { lambda1675420488Content() }
	// End of lambda1675420488

	// Start of lambda788114294
	@Suppress("ktlint:standard:function-naming")
	private var lambda788114294: @Composable (BoxScope) -> Unit = { scope -> lambda788114294Content(scope) }
	// End of lambda788114294

	// Start of lambda-1350358892
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1350358892`: @Composable (BoxScope) -> Unit = { scope -> lambdaNeg1350358892Content(scope) }
	// End of lambda-1350358892

	// Start of lambda1974734407
	@Suppress("ktlint:standard:function-naming")
	private var lambda1974734407: @Composable () -> Unit = { lambda1974734407Content() }
	// End of lambda1974734407

	// Start of lambda306524522
	@Suppress("ktlint:standard:function-naming")
	private var lambda306524522: @Composable () -> Unit = { lambda306524522Content() }
	// End of lambda306524522

	// Start of lambda-6865486
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-6865486`: @Composable () -> Unit = { lambdaNeg6865486Content() }
	// End of lambda-6865486

	// Start of lambda1548347110
	@Suppress("ktlint:standard:function-naming")
	private var lambda1548347110: @Composable () -> Unit = { lambda1548347110Content() }
	// End of lambda1548347110

	// Start of lambda-555948140
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-555948140`: @Composable () -> Unit = { lambdaNeg555948140Content() }
	// End of lambda-555948140

	// Start of lambda1669563476
	@Suppress("ktlint:standard:function-naming")
	private var lambda1669563476: @Composable (BoxScope) -> Unit = { scope -> lambda1669563476Content(scope) }
	// End of lambda1669563476

	// Start of lambda2117020253
	@Suppress("ktlint:standard:function-naming")
	private var lambda2117020253: @Composable () -> Unit = { lambda2117020253Content() }
	// End of lambda2117020253

	// Start of lambda967721485
	@Suppress("ktlint:standard:function-naming")
	private var lambda967721485: @Composable () -> Unit = { lambda967721485Content() }
	// End of lambda967721485

	// Start of lambda-899110348
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-899110348`: @Composable () -> Unit = { lambdaNeg899110348Content() }
	// End of lambda-899110348

	// Start of lambda-1081651531
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1081651531`: @Composable () -> Unit = { lambdaNeg1081651531Content() }
	// End of lambda-1081651531

	// Start of lambda-514942954
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-514942954`: @Composable (BoxScope) -> Unit = { scope -> lambdaNeg514942954Content(scope) }
	// End of lambda-514942954

	// Start of lambda-240073548
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-240073548`: @Composable (BoxScope) -> Unit = { scope -> lambdaNeg240073548Content(scope) }
	// End of lambda-240073548

	// Start of lambda-969573593
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-969573593`: @Composable () -> Unit = { lambdaNeg969573593Content() }
	// End of lambda-969573593

	// Start of lambda2045446922
	@Suppress("ktlint:standard:function-naming")
	private var lambda2045446922: @Composable () -> Unit = { lambda2045446922Content() }
	// End of lambda2045446922

	// Start of lambda-824020182
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-824020182`: @Composable (BoxScope) -> Unit = { scope -> lambdaNeg824020182Content(scope) }
	// End of lambda-824020182

	// Start of lambda-1659364617
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1659364617`: @Composable (BoxScope) -> Unit = { scope -> lambdaNeg1659364617Content(scope) }
	// End of lambda-1659364617

	// Start of lambda1154918957
	@Suppress("ktlint:standard:function-naming")
	private var lambda1154918957: @Composable (BoxScope) -> Unit = { scope -> lambda1154918957Content(scope) }
	// End of lambda1154918957

	// Start of lambda835734476
	@Suppress("ktlint:standard:function-naming")
	private var lambda835734476: @Composable (BoxScope) -> Unit = { scope -> lambda835734476Content(scope) }
	// End of lambda835734476

	// Start of lambda-1941602264
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-1941602264`: @Composable (BoxScope) -> Unit = { scope -> lambdaNeg1941602264Content(scope) }
	// End of lambda-1941602264

	// Start of lambda629964933
	@Suppress("ktlint:standard:function-naming")
	private var lambda629964933: @Composable () -> Unit = { lambda629964933Content() }
	// End of lambda629964933

	// Start of lambda1119790615
	@Suppress("ktlint:standard:function-naming")
	private var lambda1119790615: @Composable () -> Unit = { lambda1119790615Content() }
	// End of lambda1119790615

	// Start of lambda974404081
	@Suppress("ktlint:standard:function-naming")
	private var lambda974404081: @Composable (BoxScope) -> Unit = { scope -> lambda974404081Content(scope) }
	// End of lambda974404081

	// Start of lambda969621523
	@Suppress("ktlint:standard:function-naming")
	private var lambda969621523: @Composable (BoxScope) -> Unit = { scope -> lambda969621523Content(scope) }
	// End of lambda969621523

	// Start of lambda-301622912
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-301622912`: @Composable () -> Unit = { lambdaNeg301622912Content() }
	// End of lambda-301622912

	// Start of lambda-875724931
	@Suppress("ktlint:standard:function-naming")
	private var `lambda-875724931`: @Composable () -> Unit = { lambdaNeg875724931Content() }
	// End of lambda-875724931

	// Start of lambda801383145
	@Suppress("ktlint:standard:function-naming")
	private var lambda801383145: @Composable (BoxScope) -> Unit = { scope -> lambda801383145Content(scope) }
	// End of lambda801383145

	// Start of lambda635334326
	@Suppress("ktlint:standard:function-naming")
	private var lambda635334326: @Composable (BoxScope) -> Unit = { scope -> lambda635334326Content(scope) }
	// End of lambda635334326

	// Start of lambda1019933923
	@Suppress("ktlint:standard:function-naming")
	private var lambda1019933923: @Composable (BoxScope) -> Unit = { scope -> lambda1019933923Content(scope) }
	// End of lambda1019933923
}
