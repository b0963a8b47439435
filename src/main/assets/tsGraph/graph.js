/*
 * 历史图表页面（barGraph_*、lineGraph_*）共用的脚本：按 lovegreen 接口给的服务器地址、城市、监测点和项目，
 * 向服务器的 history 接口要该项目近几天的数值，画成柱状图（bar）或折线图（line）；没有数值时显示“暂无数据”。
 * kind 为站点的种类：air、surface、wastewater、wastegas。
 */
function drawHistory(kind, chart) {
	var lg = window.lovegreen;
	var xhr = new XMLHttpRequest();
	xhr.onreadystatechange = function () {
		if (xhr.readyState != 4) {
			return;
		}
		var info = null;
		try {
			var reply = JSON.parse(xhr.responseText);
			if (reply.status == 0) {
				info = reply.hbpinfo;
			}
		} catch (e) {
		}
		document.getElementById('chart').innerHTML =
				info && info.points.length > 0 ? historySvg(info, chart) : '<p>暂无数据</p>';
	};
	xhr.open('GET', lg.getUrl() + 'history?kind=' + kind + '&cityid=' + encodeURIComponent(lg.getCityId())
			+ '&siteid=' + encodeURIComponent(lg.getSiteId()) + '&item=' + encodeURIComponent(lg.getItemType()), true);
	xhr.send();
}

/* 图：标题为项目名称和单位，横轴为日期（月-日），每个数值标在柱顶或点上 */
function historySvg(info, chart) {
	var w = 320, h = 220, left = 10, top = 40, bottom = 30;
	var points = info.points, values = [];
	for (var i = 0; i < points.length; i++) {
		values.push(parseFloat(points[i].value));
	}
	var max = Math.max.apply(null, values);
	var min = chart == 'bar' ? 0 : Math.min.apply(null, values);
	if (max == min) {
		max = min + 1;
	}
	var step = (w - 2 * left) / points.length;
	var title = info.name + (info.unit ? '（' + info.unit + '）' : '');
	var out = ['<svg xmlns="http://www.w3.org/2000/svg" width="100%" viewBox="0 0 ' + w + ' ' + h + '">',
			'<text x="' + left + '" y="16" font-size="13">' + escapeText(title) + '</text>',
			'<line x1="' + left + '" y1="' + (h - bottom) + '" x2="' + (w - left) + '" y2="' + (h - bottom) + '" stroke="#999999"/>'];
	var line = [], span = h - top - bottom - (chart == 'bar' ? 0 : 10);
	for (i = 0; i < points.length; i++) {
		var x = left + step * (i + 0.5);
		var y = top + span * (max - values[i]) / (max - min);
		if (chart == 'bar') {
			out.push('<rect x="' + (x - step * 0.3) + '" y="' + y + '" width="' + step * 0.6 + '" height="' + (h - bottom - y)
					+ '" fill="#3d9be9"/>');
		} else {
			line.push(x + ',' + y);
			out.push('<circle cx="' + x + '" cy="' + y + '" r="3" fill="#3d9be9"/>');
		}
		out.push('<text x="' + x + '" y="' + (y - 8) + '" font-size="10" text-anchor="middle">' + escapeText(points[i].value) + '</text>');
		var day = new Date(Number(points[i].date));
		out.push('<text x="' + x + '" y="' + (h - bottom + 15) + '" font-size="10" text-anchor="middle">'
				+ twoDigits(day.getMonth() + 1) + '-' + twoDigits(day.getDate()) + '</text>');
	}
	if (line.length > 0) {
		out.splice(3, 0, '<polyline points="' + line.join(' ') + '" fill="none" stroke="#3d9be9" stroke-width="2"/>');
	}
	out.push('</svg>');
	return out.join('');
}

function twoDigits(n) {
	return n < 10 ? '0' + n : String(n);
}

function escapeText(s) {
	return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;');
}
