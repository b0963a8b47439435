// Runs a tsGraph page's scripts in Node with a lovegreen bridge object and the little of the DOM that they use,
// then prints what the page put in its chart element.
// Usage: node runPage.js PAGE.html SERVER_URL CITY_ID SITE_ID ITEM_TYPE
const fs = require('fs');
const path = require('path');
const vm = require('vm');

const [page, url, cityId, siteId, itemType] = process.argv.slice(2);
const elements = {};
class XMLHttpRequest {
	open(method, address) {
		this.address = address;
	}
	send() {
		fetch(this.address).then(reply => reply.text()).then(text => {
			this.responseText = text;
			this.readyState = 4;
			this.onreadystatechange();
		});
	}
}
const window = vm.createContext({
	lovegreen: { getUrl: () => url, getCityId: () => cityId, getSiteId: () => siteId, getItemType: () => itemType },
	document: { getElementById: id => elements[id] || (elements[id] = { innerHTML: '' }) },
	XMLHttpRequest: XMLHttpRequest,
});
window.window = window;
const html = fs.readFileSync(page, 'utf8');
for (const script of html.matchAll(/<script(?: src="([^"]+)")?>([\s\S]*?)<\/script>/g)) {
	vm.runInContext(script[1] ? fs.readFileSync(path.join(path.dirname(page), script[1]), 'utf8') : script[2], window);
}
process.once('beforeExit', () => process.stdout.write(elements.chart.innerHTML));
